/*
 * Checks PathBinding.matches on a path with accents, mixed case and both separators: the whole
 * path and the starts ending at a separator match, while partial words and names from the middle
 * of the path do not.
 */
package fr.pcsoft.wdjava.core.path;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A binding matches a name, ignoring case and accents, when the name is its whole path or the path's start up to a
 * separator ('.' or ':'); no name matches every binding, and a leading ':' of the path is implied in the name.
 */
@RunWith(RobolectricTestRunner.class)
public class PathBindingTest
{
	@Test
	public void matchesTheWholePathOrAPrefixEndingAtASeparator()
	{
		PathBinding binding = new PathBinding(":Société.Clients:Nom");

		// A null name matches any binding.
		assertTrue(binding.matches(null));
		// Case and accents are ignored over the whole path.
		assertTrue(binding.matches("SOCIETE.clients:nom"));
		assertTrue(binding.matches("societe"));
		assertTrue(binding.matches(":Société.Clients"));
		// "Soc" stops inside a word, and "Société.Client" stops before the separator; "Clients"
		// fails because a name must begin where the path begins.
		assertFalse(binding.matches("Soc"));
		assertFalse(binding.matches("Société.Client"));
		assertFalse(binding.matches("Clients"));
	}
}
