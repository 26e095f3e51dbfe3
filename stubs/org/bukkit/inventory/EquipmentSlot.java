// Stand-in for the Bukkit API (not served here).
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
