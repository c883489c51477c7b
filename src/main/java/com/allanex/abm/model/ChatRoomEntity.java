/*
 * Mutable bean describing a chat room and its live stream, with an inner LiveImg for an image id
 * and file URL. Every field is private and reached only through a plain getter and setter with no
 * checks, so any value, including null, is stored as given. Numeric-looking values such as rank
 * and member_count are kept as text.
 */
package com.allanex.abm.model;

public class ChatRoomEntity {

    /**
     * Two identifiers of different types coexist: id is a String, while chatroom_id is an int that
     * reads 0 when unset.
     */
    private String id;
    private String roomname;
    private String replay_url;
    private int chatroom_id;
    private String live_rtmp;
    private String live_topic;
    private String live_player;
    private String live_disp;
    private String live_time;
    /**
     * rank is a String, so sorting or comparing rooms by rank needs parsing first; as text, "10"
     * sorts before "9".
     */
    private String rank;
    private String status;
    /**
     * Member count held as text; any arithmetic on it needs a parse, and an unset value is null
     * rather than 0.
     */
    private String member_count;
    /**
     * Null until set; callers reading getLive_img().getFile_url() need to check for that.
     */
    private LiveImg live_img;

    public String getReplay_url() {
        return replay_url;
    }

    public void setReplay_url(String replay_url) {
        this.replay_url = replay_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public int getChatroom_id() {
        return chatroom_id;
    }

    public void setChatroom_id(int chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public String getLive_rtmp() {
        return live_rtmp;
    }

    public void setLive_rtmp(String live_rtmp) {
        this.live_rtmp = live_rtmp;
    }

    public String getLive_topic() {
        return live_topic;
    }

    public void setLive_topic(String live_topic) {
        this.live_topic = live_topic;
    }

    public String getLive_player() {
        return live_player;
    }

    public void setLive_player(String live_player) {
        this.live_player = live_player;
    }

    public String getLive_disp() {
        return live_disp;
    }

    public void setLive_disp(String live_disp) {
        this.live_disp = live_disp;
    }

    public String getLive_time() {
        return live_time;
    }

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public LiveImg getLive_img() {
        return live_img;
    }

    public void setLive_img(LiveImg live_img) {
        this.live_img = live_img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMember_count() {
        return member_count;
    }

    public void setMember_count(String member_count) {
        this.member_count = member_count;
    }

    /**
     * Inner, non-static class: creating one outside ChatRoomEntity needs an enclosing instance, as
     * in room.new LiveImg(). It has the same fields as LiveBean.LiveImage but is a distinct type,
     * so values can't be assigned between them without copying field by field.
     */
    public class LiveImg {

        private String id;
        private String file_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }
    }
}
