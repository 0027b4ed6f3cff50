/*
 * Part of the community server's replacement (a stand-in for the real community server, which is
 * not available here): the users, groups and server attributes of its data file.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class Directory {
	public static class User {
		public String id, name, password, description;
		/** Privacy: the ids in privacy may not see this user (exclude), or only they may. */
		public boolean exclude = true;
		public Vector privacy = new Vector();
	}

	public static class Group {
		public String id, name, description;
		public Vector members = new Vector();
	}

	public String community = "";
	public String serverName = "";
	/** Major version in the high 16 bits, minor in the low 16 bits. */
	public int version;
	/** Users and groups by id, in the file's order. */
	public Hashtable users = new Hashtable();
	public Vector userList = new Vector();
	public Hashtable groups = new Hashtable();
	public Vector groupList = new Vector();
	/** Server attributes: Integer key to String value. */
	public Hashtable attributes = new Hashtable();

	public Directory(String path) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.startsWith("#") || line.trim().length() == 0) continue;
			String[] f = line.split("\t");
			if (f[0].equals("community")) {
				community = f[1];
			} else if (f[0].equals("server")) {
				serverName = f[1];
			} else if (f[0].equals("version")) {
				String[] v = f[1].split("\\.");
				version = (Integer.parseInt(v[0]) << 16) | Integer.parseInt(v[1]);
			} else if (f[0].equals("user")) {
				User u = new User();
				u.id = f[1];
				u.name = f[2];
				u.password = f[3];
				u.description = f.length > 4 ? f[4] : "";
				users.put(u.id, u);
				userList.addElement(u);
			} else if (f[0].equals("group")) {
				Group g = new Group();
				g.id = f[1];
				g.name = f[2];
				g.description = f[3];
				String[] m = f.length > 4 ? f[4].split(",") : new String[0];
				for (int i = 0; i < m.length; i++) {
					g.members.addElement(m[i]);
				}
				groups.put(g.id, g);
				groupList.addElement(g);
			} else if (f[0].equals("attr")) {
				attributes.put(Integer.valueOf(f[1]), f[2]);
			}
		}
		in.close();
	}
}
