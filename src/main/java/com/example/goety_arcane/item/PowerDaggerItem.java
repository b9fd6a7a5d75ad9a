package com.example.goety_arcane.item;

/**
 * 复用 {@link SpasmsDaggerItem} 的全部行为。
 */
public class PowerDaggerItem extends SpasmsDaggerItem {
}
