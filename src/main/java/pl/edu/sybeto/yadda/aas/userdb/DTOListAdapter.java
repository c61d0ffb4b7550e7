/*
 * Converts user and group DTOs whose roles, flags, groups and attributes arrive as delimited
 * strings into the user-service model objects. The public list methods filter out entries without
 * a usable name through the shouldBeConverted overloads, then map each remaining entry through
 * convertUser or convertGroup. Those in turn split CSV fields with convertCSVToSet and
 * convertAttributes. All methods are static and keep no state.
 */
package pl.edu.sybeto.yadda.aas.userdb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.credential.LoginPasswordCredential;
import pl.edu.sybeto.yadda.service2.user.model.Group;
import pl.edu.sybeto.yadda.service2.user.model.GroupName;
import pl.edu.sybeto.yadda.service2.user.model.User;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

public class DTOListAdapter {

    /**
     * Separates entries in the roles, flags and groups fields, and the key=value pairs in the
     * attributes field.
     */
    public static final String DEFAULT_CSV_DELIMITER = ",";

    /**
     * Separates key from value inside one attribute pair, so at most one may appear per pair.
     */
    public static final String DEFAULT_ATTRS_DELIMITER = "=";

    /**
     * Convert given users.
     * @param source user objects
     * @param setNameAsExtId if true {@link UserDTO#getName()} will be set as external identifier, otherwise it will be used as an internal user identifier
     * @return converted users
     */
    public static List<UserData> covertUsers(List<UserDTO> source, boolean setNameAsExtId) {
        // A null list yields null rather than an empty list; the input order of kept users is
        // preserved.
        if (source != null) {
            List<UserData> result = new ArrayList<UserData>();
            for (UserDTO user : source) {
                if (shouldBeConverted(user)) {
                    result.add(convertUser(user, setNameAsExtId));
                }
            }
            return result;
        } else {
            return null;
        }
    }

    protected static boolean shouldBeConverted(UserDTO user) {
        // Names made only of whitespace count as missing, so such users are dropped silently
        // rather than converted.
        if (user == null || user.getName() == null || user.getName().trim().length() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    protected static UserData convertUser(UserDTO source, boolean setNameAsExtId) {
        if (source != null) {
            UserData result = new UserData();
            result.setUser(new User());
            
            if (source.getName() != null && source.getName().trim().length() > 0) {

                //if set true the user is created as externally authenticated
                if (setNameAsExtId) {
                    // With setNameAsExtId the name goes only into a new identifier set and the
                    // internal id stays unset.
                    result.getUser().setIdentifiers(new HashSet<String>());
                    result.getUser().getIdentifiers().add(source.getName());
                } else {
                    result.getUser().setId(source.getName());
                }

            }

            // domain
            if (source.getDomain() != null && source.getDomain().trim().length() > 0) {
                result.getUser().setDomain(source.getDomain());
            }

            // roles
            if (source.getRolesCSV() != null && source.getRolesCSV().trim().length() > 0) {
                result.getUser().setRoles(convertCSVToSet(source.getRolesCSV()));
            }

            // flags
            if (source.getFlagsCSV() != null && source.getFlagsCSV().trim().length() > 0) {
                result.getUser().setFlags(convertCSVToSet(source.getFlagsCSV()));
            }
            
            // add active flag
            if (result.getUser().getFlags() == null) {
            	result.getUser().setFlags(new HashSet<String>());
            	result.getUser().getFlags().add("ACTIVE");
            } else if (!result.getUser().getFlags().contains("INACTIVE")) {
            	result.getUser().getFlags().add("ACTIVE");
            }
            
            // attrs
            if (source.getAttrsCSV() != null && source.getAttrsCSV().trim().length() > 0) {
                result.getUser().setAttributes(convertAttributes(source.getAttrsCSV()));
            }
            
            // email
            if (source.getEmail() != null && source.getEmail().trim().length() > 0) {
                // Runs after the attributes CSV is parsed, so a non-blank email field overwrites
                // any "email" key given there.
                if (result.getUser().getAttributes() == null) {
                    result.getUser().setAttributes(new HashMap<String,String>());
                }
                result.getUser().getAttributes().put("email", source.getEmail());
            }

            // groups
            if (source.getGroupsCSV() != null && source.getGroupsCSV().trim().length() > 0) {
                Set<String> groupsStr = convertCSVToSet(source.getGroupsCSV());
                if (groupsStr != null) {
                    Set<GroupName> groups = new HashSet<GroupName>(groupsStr.size());
                    for (String str : groupsStr) {
                        // Each group name takes the user's domain, which is null when the domain
                        // field was blank.
                        groups.add(new GroupName(result.getUser().getDomain(), str));
                    }
                    result.setDirectGroups(groups);
                }
                    
            }
            
            if(source.getPassword() != null && source.getPassword().trim().length() > 0 ) {
                result.setCredentials(new ArrayList<Credential>(1));
                LoginPasswordCredential cred = new LoginPasswordCredential();
                cred.setPassword(source.getPassword());
                cred.setStatus(Credential.STATUS.ACTIVE);
                // The credential takes the internal id, which is null when the name was stored as
                // an external identifier.
                cred.setUserId(result.getUser().getId());
                result.getCredentials().add(cred);
            }
            
            return result;
        } else {
            return null;
        }
    }

    /**
     * Convert given groups.
     * @param source group objects
     * @return converted groups
     */
    public static List<Group> covertGroups(List<GroupDTO> source) {
        if (source != null) {
            List<Group> result = new ArrayList<Group>();
            for (GroupDTO group : source) {
                if (shouldBeConverted(group)) {
                    result.add(convertGroup(group));
                }
            }
            return result;
        } else {
            return null;
        }
    }

    protected static boolean shouldBeConverted(GroupDTO group) {
        if (group == null || group.getName() == null || group.getName().trim().length() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    protected static Group convertGroup(GroupDTO source) {
        Group result = new Group();
        // group name
        if (source.getName() != null && source.getName().trim().length() > 0) {
            // A blank domain is normalised to null instead of being kept as whitespace.
            String domain = source.getDomain() != null && source.getDomain().trim().length() > 0 ? source.getDomain() : null;
            result.setGroupName(new GroupName(domain, source.getName()));
        }
        // roles
        if (source.getRolesCSV() != null && source.getRolesCSV().trim().length() > 0) {
            result.setRoles(convertCSVToSet(source.getRolesCSV()));
        }
        return result;
    }

    protected static Map<String, String> convertAttributes(String attrsCSV) {
        if (attrsCSV == null || attrsCSV.trim().length() == 0) {
            return null;
        }
        Map<String, String> attrsMap = new HashMap<String, String>();
        // Spring's tokenizer trims each token and drops empty ones, so "a=1, ,b" yields the pairs
        // "a=1" and "b".
        String[] attrsPairs = StringUtils.tokenizeToStringArray(attrsCSV, DEFAULT_CSV_DELIMITER);

        for (String currentPair : attrsPairs) {
            String[] tokenized = StringUtils.tokenizeToStringArray(currentPair, DEFAULT_ATTRS_DELIMITER);
            int lenght = tokenized.length;
            if (lenght > 0) {
                if (lenght > 2) {
                    throw new RuntimeException("invalid attribute key=value syntax: " + currentPair);
                }
                // A pair without "=" maps its key to null, so "a=1,b" gives {a=1, b=null}. A pair
                // such as "a=1=2" has three tokens and aborts the whole conversion with a
                // RuntimeException. Repeated keys keep the last value.
                attrsMap.put(tokenized[0], lenght > 1 ? tokenized[1] : null);
            }
        }
        return attrsMap;
    }

    protected static Set<String> convertCSVToSet(String sourceCSV) {
        if (sourceCSV == null || sourceCSV.trim().length() <= 0) {
            return null;
        }
        // Tokens are trimmed and duplicates collapse, so " R1,R2 ,R1" becomes {R1, R2}. Blank
        // input returns null, which callers treat as "field not given".
        return new HashSet<String>(Arrays.asList(StringUtils.tokenizeToStringArray(sourceCSV, DEFAULT_CSV_DELIMITER)));
    }
}
