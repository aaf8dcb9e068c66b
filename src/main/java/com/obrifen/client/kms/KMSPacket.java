/*
 * Wraps one received JSON message and reads its command, window id, data, revision and sender
 * fields. Each getter reads the stored object, and the sender wrapper is created on first use and
 * cached.
 */
package com.obrifen.client.kms;

import kk.json.JSONObject;

public class KMSPacket {
    private static String MESSAGE_COMMAND = "cmd";
    private static String MESSAGE_REVISION = "rev";
    private static String MESSAGE_DATA = "data";
    private static String MESSAGE_SENDER = "sender";
    private static String MESSAGE_WINDOW = "winId";

    private JSONObject json;
    private KMSSender sender;

    public KMSPacket(JSONObject json){
        this.json = json;
    }

    /**
     * Takes the first element of a handler's argument array, which must be a JSONObject.
     */
    public KMSPacket(Object[] args){
        this.json = (JSONObject) args[0];
    }

    public String getCommand(){
        return (String) json.get(MESSAGE_COMMAND);
    }

    public String getWinId(){
        return (String) json.get(MESSAGE_WINDOW);
    }

    public JSONObject getData(){
        Object data = json.get(MESSAGE_DATA);
        // Non-object data, null included since instanceof fails for null, is wrapped in a new
        // JSONObject so callers always receive one.
        if(!(data instanceof JSONObject)) {
            return new JSONObject("", data);
        }
        return (JSONObject) data;
    }

    public int getRevision(){
        // The revision is stored as a string; "7" gives 7, and an absent key gives -1.
        return (json.containsKey(MESSAGE_REVISION)) ? Integer.parseInt((String) json.get(MESSAGE_REVISION)) : -1;
    }

    public KMSSender getSender(){
        // If the message has no sender field, the cached KMSSender wraps null.
        if(sender == null){
            sender = new KMSSender((JSONObject) json.get(MESSAGE_SENDER));
        }
        return sender;
    }

    public static class KMSSender{
        private JSONObject json;

        private KMSSender(JSONObject json){
            this.json = json;
        }

        public String getId(){
            return (String) json.get("id");
        }

        public String getWinId(){
            return (String) json.get("winId");
        }

        public String getUserAgent(){
            return (String) json.get("userAgent");
        }
    }
}
