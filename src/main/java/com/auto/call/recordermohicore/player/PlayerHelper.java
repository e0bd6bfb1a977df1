/*
 * Package-private class with no members.
 */
package com.auto.call.recordermohicore.player;

class PlayerHelper {
}
