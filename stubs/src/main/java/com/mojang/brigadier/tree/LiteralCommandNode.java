// Stand-in for Brigadier's LiteralCommandNode: what registering a command gives back.
package com.mojang.brigadier.tree;

public class LiteralCommandNode<S> {
}
