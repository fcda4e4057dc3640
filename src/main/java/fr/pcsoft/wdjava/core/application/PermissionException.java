/*
 * Checked exception for a refused Android permission; only its message is kept.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Permission Android refusée, levée par AppContext.checkPermissions.
 */
public class PermissionException extends ApplicationException
{
	public PermissionException(String message)
	{
		super(message);
	}
}
