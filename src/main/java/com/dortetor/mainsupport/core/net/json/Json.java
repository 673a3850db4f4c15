package com.dortetor.mainsupport.core.net.json;

/**
 * 标记：可由JSONParser从json生成的类
 */
public interface Json {
}
