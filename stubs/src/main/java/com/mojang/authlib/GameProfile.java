// Stand-in for the authentication library's player profile (com.mojang.authlib.GameProfile): only what the mod calls.
package com.mojang.authlib;

import java.util.UUID;

/** A player's identity: the account id and the player name. */
public record GameProfile(UUID id, String name) {
}
