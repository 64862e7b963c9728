// Stand-in for the Gensee SDK (com.gensee.player.OnChatListener): the chat events of a live session.
package com.gensee.player;

public interface OnChatListener {
    void onChatWithPerson(long userId, String name, String text, String rich, int type);
    void onChatWithPublic(long userId, String name, String text, String rich, int type);
    void onMute(boolean isMute);
    void onRoomMute(boolean isMute);
}
