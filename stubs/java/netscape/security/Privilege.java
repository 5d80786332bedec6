package netscape.security;

// Stand-in for the old browser's privilege (netscape.security): a permission and
// a duration, as findPrivilege is given them.
public class Privilege
{
	private int permission;
	private int duration;

	private Privilege(int permission, int duration)
	{
		this.permission = permission;
		this.duration = duration;
	}

	public static Privilege findPrivilege(int permission, int duration)
	{
		return new Privilege(permission, duration);
	}

	public String toString()
	{
		return "Privilege(" + permission + ", " + duration + ")";
	}
}
