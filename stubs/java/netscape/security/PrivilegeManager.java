package netscape.security;

// Stand-in for the old browser's privilege manager (netscape.security), which no
// registry serves: it grants every privilege the applet asks for and keeps the
// granted ones in one PrivilegeTable, so a check of one never enabled fails.
public class PrivilegeManager
{
	private static PrivilegeTable granted = new PrivilegeTable();

	public static void enablePrivilege(String targetName)
	{
		granted.put(targetName, Privilege.findPrivilege(1, 1));
	}

	public static void checkPrivilegeGranted(String targetName)
	{
		if (granted.get(targetName) == null)
			throw new ForbiddenTargetException("Privilege not granted: " + targetName);
	}
}
