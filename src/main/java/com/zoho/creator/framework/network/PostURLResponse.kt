/*
 * Holds a request's response text, which can be replaced, and its status code.
 */
package com.zoho.creator.framework.network

class PostURLResponse(var response:String,val statusCode:Int,map:Map<String, List<String>>?){

}
