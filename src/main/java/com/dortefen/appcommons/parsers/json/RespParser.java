/*
 * Builds a Resp from a JSON object and copies infocode and infotext only when present, so absent
 * keys leave the Resp's defaults. Other input shapes reach AbstractParser's throwing defaults.
 */
package com.dortefen.appcommons.parsers.json;

import com.dortefen.appcommons.types.Resp;

import org.json.JSONException;
import org.json.JSONObject;

public class RespParser extends AbstractParser<Resp> {
    
    @Override
    public Resp parse(JSONObject obj) throws JSONException {
        Resp resp = new Resp();
        if (obj.has("infocode"))
            resp.setInfocode(obj.getString("infocode"));
        if (obj.has("infotext"))
            resp.setInfotext(obj.getString("infotext"));
        
        return resp;
    }
}
