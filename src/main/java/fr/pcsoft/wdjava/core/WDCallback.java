/*
 * Wraps a procedure so that it can be called with WDObjet arguments, on the Android main thread if
 * required. Instances come from create, or from fromName, which finds a public method by its name,
 * ignoring case, on a given object or on the project and adapts it through MethodProcedure.
 * execute does one of three things: it runs the procedure directly, it posts it to the main looper
 * and returns at once, or it posts it and blocks the caller on a latch until it ends, rethrowing
 * its runtime exception. release clears the procedure, so later calls return null.
 */
package fr.pcsoft.wdjava.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Procédure WL à rappeler (événement d'un capteur, fin d'une opération asynchrone...). Un rappel peut être exécuté dans le
 * thread principal : l'appel venu d'un autre thread y est alors posté, et attendu sauf en mode {@link #MODE_ASYNCHRONE}.
 * Une procédure désignée par son nom est une méthode publique de la classe du projet (ou de l'objet donné) dont les paramètres sont des WDObjet.
 * </p>
 */
public class WDCallback
{
	/**
	 * Mode d'exécution : l'appelant n'attend pas la fin de la procédure.
	 */
	public static final int MODE_ASYNCHRONE=2;

	/**
	 * Not final, so that release can clear it.
	 */
	private Callback m_procedure;
	/**
	 * A negative value means the count is taken from the procedure itself; see getParameterCount.
	 */
	private final int m_nNbParametres;
	private final boolean m_bThreadPrincipal;
	private final String m_sNom;

	private WDCallback(Callback pProcedure, String pNom, int pNbParametres, boolean pThreadPrincipal)
	{
		m_procedure=pProcedure;
		m_sNom=pNom;
		m_nNbParametres=pNbParametres;
		m_bThreadPrincipal=pThreadPrincipal;
	}

	//////////////////////////////////////////////////////////////////////////
	// Création
	//////////////////////////////////////////////////////////////////////////
	/**
	 * @param pProcedure procédure à rappeler (CallbackTarget, CallbackReference, ProcedureReference).
	 * @param pNbParametres nombre de paramètres à passer, -1 pour celui de la procédure.
	 * @param pThreadPrincipal exécute la procédure dans le thread principal.
	 * @return le rappel, null si pProcedure est null.
	 */
	public static WDCallback create(Callback pProcedure, int pNbParametres, boolean pThreadPrincipal)
	{
		if(pProcedure==null)
		{
			return null;
		}
		// Only a ProcedureReference carries a name; every other callback gets an empty one.
		final String lNom=pProcedure instanceof ProcedureReference?((ProcedureReference) pProcedure).getName():"";
		return new WDCallback(pProcedure, lNom, pNbParametres, pThreadPrincipal);
	}

	/**
	 * @see #fromName(String, int, Object, int)
	 */
	public static WDCallback fromName(String pNom, int pNbParametres)
	{
		return fromName(pNom, pNbParametres, null, 0);
	}

	/**
	 * Retrouve une procédure par son nom (sans tenir compte de la casse).
	 * 
	 * @param pObjet objet où chercher la procédure d'abord (peut être null), puis la classe du projet.
	 * @param pOptions options (non utilisées pour la recherche).
	 * @return le rappel, exécuté dans le thread principal, ou null si aucune procédure ne porte ce nom.
	 */
	public static WDCallback fromName(String pNom, int pNbParametres, Object pObjet, int pOptions)
	{
		if(pNom==null || pNom.length()==0)
		{
			return null;
		}
		// The given object is searched before the project, so a method found there hides a project
		// method with the same name.
		Method lMethode=pObjet!=null?findMethod(pObjet.getClass(), pNom):null;
		Object lCible=pObjet;
		if(lMethode==null)
		{
			final AppContext lApp=AppContext.getInstance();
			// If AppContext has not been created, or it has no project, nothing is found and null
			// is returned.
			lCible=lApp!=null?lApp.getProject():null;
			lMethode=lCible!=null?findMethod(lCible.getClass(), pNom):null;
		}
		if(lMethode==null)
		{
			return null;
		}
		// Callbacks found by name always run on the main thread; pOptions plays no part in the
		// search.
		return create(new MethodProcedure(lCible, lMethode), pNbParametres, true);
	}

	private static Method findMethod(Class<?> pClasse, String pNom)
	{
		// getMethods includes inherited public methods and gives no fixed order. When several
		// accepted methods match the name, whichever comes first is used.
		for(Method lMethode : pClasse.getMethods())
		{
			if(lMethode.getName().equalsIgnoreCase(pNom) && MethodProcedure.accepts(lMethode))
			{
				return lMethode;
			}
		}
		return null;
	}

	//////////////////////////////////////////////////////////////////////////
	// Valeurs des paramètres
	//////////////////////////////////////////////////////////////////////////
	public static WDObjet fromInt(int pValeur)
	{
		return new WDEntier4(pValeur);
	}

	public static WDObjet toInteger(int pValeur)
	{
		return new WDEntier4(pValeur);
	}

	public static WDObjet createParameter(long pValeur)
	{
		// Longs become WDEntier8, while the int helpers above produce WDEntier4.
		return new WDEntier8(pValeur);
	}

	public static WDObjet fromBoolean(boolean pValeur)
	{
		return new WDBooleen(pValeur);
	}

	public static WDObjet wrap(String pValeur)
	{
		return new WDChaine(pValeur);
	}

	public static WDObjet toReal(double pValeur)
	{
		return new WDReel(pValeur);
	}

	//////////////////////////////////////////////////////////////////////////
	// Exécution
	//////////////////////////////////////////////////////////////////////////
	/**
	 * @return le nom de la procédure.
	 */
	public String getName()
	{
		return m_sNom;
	}

	/**
	 * @return le nombre de paramètres à passer à la procédure (0 s'il n'est pas connu).
	 */
	public int getParameterCount()
	{
		// An explicit count of zero or more always wins.
		if(m_nNbParametres>=0)
		{
			return m_nNbParametres;
		}
		final int lNb=m_procedure instanceof ProcedureReference?((ProcedureReference) m_procedure).getParameterCount():0;
		// A variable count (-1) and a callback that is not a ProcedureReference are both reported
		// as 0. For example, a method taking WDObjet[] reports -1, which becomes 0 here.
		return Math.max(lNb, 0);
	}

	public WDObjet execute()
	{
		return execute(0, new WDObjet[0]);
	}

	public WDObjet execute(WDObjet[] pParametres)
	{
		return execute(0, pParametres);
	}

	/**
	 * @param pMode 0, ou {@link #MODE_ASYNCHRONE} pour ne pas attendre la fin de la procédure.
	 * @return la valeur renvoyée par la procédure (null en mode asynchrone, ou si le rappel est libéré).
	 */
	public WDObjet execute(int pMode, WDObjet[] pParametres)
	{
		// The procedure is read once, so a release on another thread cannot null it between the
		// check and the call.
		final Callback lProcedure=m_procedure;
		if(lProcedure==null)
		{
			return null;
		}
		// A null argument array is replaced by an empty one, so procedures never receive null.
		final WDObjet[] lParametres=pParametres!=null?pParametres:new WDObjet[0];
		// This branch covers callbacks not bound to the main thread and calls already made on it.
		// A callback not bound to the main thread always runs synchronously on the caller, even in
		// MODE_ASYNCHRONE.
		if(!m_bThreadPrincipal || Looper.myLooper()==Looper.getMainLooper())
		{
			if((pMode&MODE_ASYNCHRONE)!=0 && m_bThreadPrincipal)
			{
				// On the main thread, asynchronous mode still defers the call to a later turn of
				// the looper instead of running it inside the current one.
				new Handler(Looper.getMainLooper()).post(() -> lProcedure.execute(lParametres));
				return null;
			}
			return lProcedure.execute(lParametres);
		}
		final Handler lHandler=new Handler(Looper.getMainLooper());
		if((pMode&MODE_ASYNCHRONE)!=0)
		{
			// The call is posted without waiting, so the caller gets null and never sees the
			// result or any exception.
			lHandler.post(() -> lProcedure.execute(lParametres));
			return null;
		}
		// These holders pass the result and any runtime exception from the main thread back to the
		// waiting caller. The latch marks the end of the call.
		final AtomicReference<WDObjet> lResultat=new AtomicReference<>();
		final AtomicReference<RuntimeException> lErreur=new AtomicReference<>();
		final CountDownLatch lFin=new CountDownLatch(1);
		lHandler.post(() -> {
			try
			{
				lResultat.set(lProcedure.execute(lParametres));
			}
			catch(RuntimeException e)
			{
				lErreur.set(e);
			}
			finally
			{
				// The countdown is in finally, so the waiting thread is released whatever the
				// procedure throws.
				lFin.countDown();
			}
		});
		try
		{
			lFin.await();
		}
		catch(InterruptedException e)
		{
			// An interrupt ends the wait early. The interrupt flag is restored, and whatever
			// result has been stored so far, possibly null, is returned.
			Thread.currentThread().interrupt();
		}
		if(lErreur.get()!=null)
		{
			// A runtime exception from the procedure is rethrown in the calling thread, as if the
			// call had been made directly.
			throw lErreur.get();
		}
		return lResultat.get();
	}

	/**
	 * Libère le rappel : il ne fait plus rien.
	 */
	public void release()
	{
		// Later execute calls return null; a call already in progress has its own reference and
		// completes.
		m_procedure=null;
	}

	/**
	 * Procédure portée par une méthode publique dont les paramètres sont des WDObjet (ou un tableau de WDObjet).
	 */
	private static final class MethodProcedure implements ProcedureReference
	{
		private final Object m_cible;
		private final Method m_methode;

		MethodProcedure(Object pCible, Method pMethode)
		{
			m_cible=pCible;
			m_methode=pMethode;
		}

		static boolean accepts(Method pMethode)
		{
			// Accepted forms are a single WDObjet[] parameter, or parameters that are all
			// assignable to WDObjet. A method with no parameters is accepted too, since the loop
			// finds nothing to reject.
			final Class<?>[] lTypes=pMethode.getParameterTypes();
			if(lTypes.length==1 && lTypes[0]==WDObjet[].class)
			{
				return true;
			}
			for(Class<?> lType : lTypes)
			{
				if(!WDObjet.class.isAssignableFrom(lType))
				{
					return false;
				}
			}
			return true;
		}

		@Override
		public String getName()
		{
			return m_methode.getName();
		}

		@Override
		public int getParameterCount()
		{
			final Class<?>[] lTypes=m_methode.getParameterTypes();
			// -1 marks the array form, which takes any number of arguments.
			return (lTypes.length==1 && lTypes[0]==WDObjet[].class)?-1:lTypes.length;
		}

		@Override
		public WDObjet execute(WDObjet[] pParametres)
		{
			final Class<?>[] lTypes=m_methode.getParameterTypes();
			final Object[] lArguments;
			if(lTypes.length==1 && lTypes[0]==WDObjet[].class)
			{
				// The array form receives the whole argument array as its single argument.
				lArguments=new Object[] {pParametres};
			}
			else
			{
				lArguments=new Object[lTypes.length];
				// Arguments are copied by position: missing ones stay null and extra ones are
				// dropped. With a two-parameter method and one argument, the second parameter
				// receives null.
				for(int i=0;i<lTypes.length && i<pParametres.length;i++)
				{
					lArguments[i]=pParametres[i];
				}
			}
			try
			{
				final Object lResultat=m_methode.invoke(m_cible, lArguments);
				// A void method, or one that returns something other than a WDObjet, yields null.
				return lResultat instanceof WDObjet?(WDObjet) lResultat:null;
			}
			catch(InvocationTargetException e)
			{
				// The exception thrown by the method itself is unwrapped. A runtime exception
				// propagates unchanged, and any other is wrapped in IllegalStateException.
				final Throwable lCause=e.getCause();
				if(lCause instanceof RuntimeException)
				{
					throw (RuntimeException) lCause;
				}
				throw new IllegalStateException(lCause);
			}
			catch(IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}
}
