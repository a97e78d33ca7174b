// Stand-in for net.minecraft.network.chat.ComponentContents: the own text of one component part.
package net.minecraft.network.chat;

public interface ComponentContents {
    // The part's text as shown (translations resolved), without its siblings.
    String resolve();
}
