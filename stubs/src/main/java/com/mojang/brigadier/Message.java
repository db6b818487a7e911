// Stand-in for Brigadier's Message: text a command hands back.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
