package com.ralralio.homecontroller.api;

import com.google.gson.JsonObject;

import java.util.Map;

import rf.t_2;

import vf.a_2;
import vf.o;

import za.y_2;

/**
 * One endpoint serves every call; Request supplies the path and parameter map.
 */
public interface LinkGoCloudService {
    @o
    y_2<t_2<JsonObject>> post(@vf.y_2 String path, @a_2 Map<String,Object> bodyMap);
}
