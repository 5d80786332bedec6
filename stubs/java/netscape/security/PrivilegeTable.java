/*
 * Maps each target key to a Privilege in a Hashtable; clone copies the table, so puts and removes
 * on the copy leave this one unchanged.
 */
package netscape.security;

import java.util.Enumeration;
import java.util.Hashtable;

// Stand-in for the old browser's privilege table (netscape.security): the
// privileges put under each target, answered by lookups and removals.
public final class PrivilegeTable extends Object
{
	private Hashtable				table = new Hashtable();

	public Privilege				get ( Object target) { return (Privilege)table.get( target); }
	public Privilege				get ( Target target) { return (Privilege)table.get( target); }
	public synchronized Privilege	put ( Object key, Privilege priv) { return (Privilege)table.put( key, priv); }
	public synchronized Privilege	put ( Target key, Privilege priv) { return (Privilege)table.put( key, priv); }
	public String					toString () { return table.toString(); }
	public Enumeration				elements () { return table.elements(); }
	public int						size () { return table.size(); }
	public Enumeration				keys () { return table.keys(); }
	public synchronized void		clear () { table.clear(); }
	public boolean					isEmpty () { return table.isEmpty(); }
	public Object					clone () { PrivilegeTable copy = new PrivilegeTable(); copy.table = (Hashtable)table.clone(); return copy; }
	public synchronized Privilege	remove ( Object key) { return (Privilege)table.remove( key); }
	public synchronized Privilege	remove ( Target key) { return (Privilege)table.remove( key); }
}
