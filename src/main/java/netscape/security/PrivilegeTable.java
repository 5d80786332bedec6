package netscape.security;

import java.util.Enumeration;

// Stand-in table: stores nothing and answers every lookup or removal
// with the same fixed privilege.
public final class PrivilegeTable extends Object
{
	public Privilege				get ( Object target) { return Privilege.findPrivilege( 1, 1); }
	public Privilege				get ( Target target) { return Privilege.findPrivilege( 1, 1); }
	public synchronized Privilege	put ( Object key, Privilege priv) { return priv; }
	public synchronized Privilege	put ( Target key, Privilege priv) { return priv; }
	public String					toString () { return ""; }
	public Enumeration				elements () { return null; }
	public int						size () { return 0; }
	public Enumeration				keys () { return null; }
	public synchronized void		clear () {}
	public boolean					isEmpty () { return true; }
	public Object					clone () { return new PrivilegeTable(); }
	public synchronized Privilege	remove ( Object key) { return Privilege.findPrivilege( 1, 1); }
	public synchronized Privilege	remove ( Target key) { return Privilege.findPrivilege( 1, 1); }
}
