/*
 * Callback contract with one method that receives a type string and a data string.
 */
package com.OblaVan;

public interface SDKCallbackListener {
    void CallLuaFunc(String type,String data);
}
