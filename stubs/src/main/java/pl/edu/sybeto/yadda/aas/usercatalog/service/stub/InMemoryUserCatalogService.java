// Stand-in for the remote user catalog service (a server that can't be had here): keeps users and
// groups in memory.
package pl.edu.sybeto.yadda.aas.usercatalog.service.stub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.aas.usercatalog.service.IUserCatalogService;
import pl.edu.sybeto.yadda.aas.usercatalog.service.LoadSecurityObjectsRequest;
import pl.edu.sybeto.yadda.aas.usercatalog.service.LoadSecurityObjectsResponse;
import pl.edu.sybeto.yadda.aas.usercatalog.service.SecurityObjectType;
import pl.edu.sybeto.yadda.service2.user.model.Group;
import pl.edu.sybeto.yadda.service2.user.model.User;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * In-memory user catalog: users by id (or external identifier), groups by name. Counts the
 * loads it serves.
 */
public class InMemoryUserCatalogService implements IUserCatalogService {

    private final List<User> users = new ArrayList<User>();
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    private int loadCount;

    public void addUsers(List<UserData> userData) {
        for (UserData data : userData) {
            users.add(data.getUser());
        }
    }

    public void addGroups(List<Group> groupList) {
        for (Group group : groupList) {
            groups.put(group.getGroupName().getName(), group);
        }
    }

    /** @return how many load requests were served */
    public int getLoadCount() {
        return loadCount;
    }

    @Override
    public LoadSecurityObjectsResponse loadSecurityObjects(LoadSecurityObjectsRequest request) {
        loadCount++;
        List<Serializable> result = new ArrayList<Serializable>();
        for (String id : request.getIds()) {
            if (request.getType() == SecurityObjectType.USER) {
                result.add(findUser(id, request.isMatchIdentifiers()));
            } else if (request.getType() == SecurityObjectType.GROUP) {
                result.add(groups.get(id));
            } else {
                return new LoadSecurityObjectsResponse("unsupported object type: " + request.getType());
            }
        }
        return new LoadSecurityObjectsResponse(result);
    }

    private User findUser(String id, boolean matchIdentifiers) {
        for (User user : users) {
            if (id.equals(user.getId())
                    || (matchIdentifiers && user.getIdentifiers() != null && user.getIdentifiers().contains(id))) {
                return user;
            }
        }
        return null;
    }
}
