// Stand-in for the server API.
package org.bukkit;

public enum Material {
	AIR, STICK, BOW, WOODEN_SWORD, IRON_SWORD, DIAMOND_SWORD
}
