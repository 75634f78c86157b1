/* Stand-in for the Bukkit API's Listener: marks a class that handles events. */
package org.bukkit.event;

public interface Listener {
}
