/*
 * Unchecked exception with neither message nor code, so it propagates without being declared.
 */
package fr.pcsoft.wdjava.logo;

/**
 * Le logo est absent, altéré, ou la période d'essai est finie : l'application s'arrête.
 */
public class LogoException extends RuntimeException {
   public LogoException() {
      super();
   }
}
