/*
 * Pairs a name with a Releasable handle; release clears the name, then releases and drops the
 * handle, so a second release leaves the handle alone.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

final class NamedHandle implements Releasable
  {
  private String name;
    private Releasable handle;

	// region impl Releasable
	@Override
	public void release()
	  {
    this.name=null;
    if (this.handle!=null)
	    {
	    this.handle.release();
      this.handle = null;
      }
	  }
	// endregion

	// region Accessors
  public Releasable getHandle()
    { return handle; }

  public String getName()
    { return name; }

    public NamedHandle(String id,Releasable handle)
    {
    this.name= id;
      this.handle = handle;
    }
    // endregion
  }
