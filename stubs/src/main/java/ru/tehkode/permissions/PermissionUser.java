/* Stand-in for PermissionsEx's PermissionUser: a player's groups, each for ever or until its lifetime ends. */
package ru.tehkode.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionUser {

    private final String name;
    private final Map<String, Long> groups = new LinkedHashMap<>();

    public PermissionUser(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PermissionGroup[] getGroups() {
        groups.values().removeIf(end -> end <= System.currentTimeMillis());
        return groups.keySet().stream().map(PermissionGroup::new).toArray(PermissionGroup[]::new);
    }

    public void removeGroup(PermissionGroup group) {
        groups.remove(group.getName());
    }

    /** Lifetime in seconds, 0 for ever. */
    public void addGroup(String group, long lifetime) {
        groups.put(group, lifetime > 0 ? System.currentTimeMillis() + lifetime * 1000 : Long.MAX_VALUE);
    }
}
