/*
 * Declares one interface constant, set to false; interface fields are implicitly public, static
 * and final.
 */
package fr.pcsoft.wdjava.core.build;

public interface BuildFlags {
  boolean enabled = false;
}
