/*
 * Tests the conversion of flat user and group records, whose list fields are comma-separated
 * strings, into the user model. The user fixture deliberately uses messy CSV so that the
 * assertions show trimming, dropping of empty and repeated items, "key=value" parsing, and groups
 * placed in the user's domain. Other tests cover skipped blank or null records, the flag that
 * turns the name into an external identifier, the default ACTIVE flag, group conversion, and
 * failure on a malformed attribute.
 */
package pl.edu.sybeto.yadda.aas.userdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.credential.LoginPasswordCredential;
import pl.edu.sybeto.yadda.service2.user.model.Group;
import pl.edu.sybeto.yadda.service2.user.model.GroupName;
import pl.edu.sybeto.yadda.service2.user.model.User;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

public class DTOListAdapterTest {

    /**
     * The roles hold spaces, an empty item and a repeated "admin", which reduce to {admin,
     * editor}. The attrs hold an email entry that the email field overrides, and "nick" without
     * "=", which maps to null.
     */
    private static UserDTO user(String name, String flags) {
        UserDTO dto = new UserDTO();
        dto.setName(name);
        dto.setDomain("lib");
        dto.setRolesCSV("admin, editor,,admin");
        dto.setFlagsCSV(flags);
        dto.setAttrsCSV("dept=math,email=old@x,nick");
        dto.setEmail("jan@example.org");
        dto.setGroupsCSV("staff,board");
        dto.setPassword("secret");
        return dto;
    }

    @Test
    public void convertsUsersWithRolesFlagsAttributesGroupsAndCredentials() {
        // The blank-named record and the null entry are both dropped, leaving one result.
        List<UserData> result = DTOListAdapter.covertUsers(Arrays.asList(user("jan", null), user(" ", null), null), false);
        assertEquals(1, result.size());
        User jan = result.get(0).getUser();
        assertEquals("jan", jan.getId());
        assertEquals("lib", jan.getDomain());
        assertEquals(new HashSet<String>(Arrays.asList("admin", "editor")), jan.getRoles());
        // When no flags string is given, ACTIVE is the only flag.
        assertEquals(Collections.singleton("ACTIVE"), jan.getFlags());
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("dept", "math");
        // The email field wins over the email=old@x entry of the attribute CSV.
        attrs.put("email", "jan@example.org");
        attrs.put("nick", null);
        assertEquals(attrs, jan.getAttributes());
        // Group names take the user's domain "lib".
        assertEquals(new HashSet<GroupName>(Arrays.asList(new GroupName("lib", "staff"), new GroupName("lib", "board"))),
                result.get(0).getDirectGroups());
        // The password becomes the first credential, active and tied to the user id.
        LoginPasswordCredential cred = (LoginPasswordCredential) result.get(0).getCredentials().get(0);
        assertEquals("secret", cred.getPassword());
        assertEquals(Credential.STATUS.ACTIVE, cred.getStatus());
        assertEquals("jan", cred.getUserId());
    }

    @Test
    public void externalIdAndInactiveFlag() {
        // With true the id stays null and the name moves to the identifiers. The given flags are
        // kept exactly, and no ACTIVE flag is added beside INACTIVE.
        User jan = DTOListAdapter.covertUsers(Collections.singletonList(user("jan", "INACTIVE,vip")), true).get(0).getUser();
        assertNull(jan.getId());
        assertEquals(Collections.singleton("jan"), jan.getIdentifiers());
        assertEquals(new HashSet<String>(Arrays.asList("INACTIVE", "vip")), jan.getFlags());
    }

    @Test
    public void convertsGroups() {
        GroupDTO staff = new GroupDTO();
        staff.setName("staff");
        // The blank domain becomes a null domain in the group name, and the GroupDTO without a
        // name is dropped.
        staff.setDomain(" ");
        staff.setRolesCSV("reader,writer");
        List<Group> groups = DTOListAdapter.covertGroups(Arrays.asList(staff, new GroupDTO()));
        assertEquals(1, groups.size());
        assertEquals(new GroupName(null, "staff"), groups.get(0).getGroupName());
        assertEquals(new HashSet<String>(Arrays.asList("reader", "writer")), groups.get(0).getRoles());
    }

    @Test(expected = RuntimeException.class)
    public void badAttributeSyntaxFails() {
        UserDTO dto = user("jan", null);
        // An item with two "=" signs can't be split into a key and a value, so conversion throws.
        dto.setAttrsCSV("a=b=c");
        DTOListAdapter.covertUsers(Collections.singletonList(dto), false);
    }
}
