/*
 * Turns a JSON object string into an instance of a given class by reflection. fromJson parses the
 * text and passes the class name to jsonValToObj. That method picks a conversion from the
 * lowercased type name: number and boolean wrappers, String, Date from epoch milliseconds, or a
 * bean whose public one-argument void setters are fed from matching keys. initList and initMap
 * recurse for collection properties, using the element type that getSubType cuts from the generic
 * name.
 */
package com.ixretra.wdz.util.json;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonReader
{
	/** Json字符串转化为对象
	 * @param jsonStr
	 * @param cls
	 * @return
	 * @throws Exception
	 */
	public Object fromJson(String jsonStr, Class cls) throws Exception
	{
		JSONObject jobj = new JSONObject(jsonStr);
		return jsonValToObj(jobj, cls.getName());
	}
	
	/** 获取Class名
	 * @param type
	 * @return
	 */
	String _getTypeName(Type type){
		// A Class is named by getName because its toString would add a "class " prefix, e.g.
		// "class java.lang.String", which the name checks in jsonValToObj would not match.
		if(type instanceof Class){
			return ((Class)type).getName();
		}
		return type.toString();
	}
	
	/** json值转化为对象
	 * @param val
	 * @param type
	 * @return
	 * @throws Exception
	 */
	Object jsonValToObj(Object val, String type) throws Exception{
		if(val==null) return null;
		// Types are matched by substring on the lowercased name, so both "int" and
		// "java.lang.Integer" reach the Integer branch.
		String ltype = type.toLowerCase();
		
		String valstr = val.toString();
		if (ltype.contains("int")){
			// A JSON null prints as "null", so it becomes a Java null instead of a parse error.
			return valstr.equalsIgnoreCase("null")?null:Integer.valueOf(valstr);
		}else if (ltype.contains("long")){
			return valstr.equalsIgnoreCase("null")?null:Long.valueOf(valstr);
		}else if (ltype.contains("float")){
			return valstr.equalsIgnoreCase("null")?null:Float.valueOf(valstr);
		}else if (ltype.contains("double")){
			return valstr.equalsIgnoreCase("null")?null:Double.valueOf(valstr);
		}else if (ltype.contains("string")){
			// Any JSON value is accepted as text here, e.g. the number 5 becomes "5".
			return valstr;
		}else if (ltype.contains("boolean")){
			return valstr.equalsIgnoreCase("null")?null:Boolean.valueOf(valstr);
		}else if (ltype.equals("java.util.date")){
			// The value must be a number of milliseconds since the epoch.
			return valstr.equalsIgnoreCase("null")?null:new Date(Long.parseLong(valstr));
		}else if(ltype.startsWith("java.lang.")){
			throw new IllegalArgumentException("!!!Unsupported java type: " + type);
		}else if (val instanceof JSONObject){
			JSONObject jobj = (JSONObject)val;
			Class cls = Class.forName(type);
			// The class needs an accessible no-argument constructor.
			Object obj = cls.newInstance();
			Method[] mts = cls.getMethods();
			for (Method mt : mts ){
				String name = mt.getName();
				// The modifiers must equal exactly PUBLIC, so a static, final or synchronized
				// setter is skipped.
				if(name.startsWith("set") && mt.getModifiers()==Modifier.PUBLIC){
					Class<?> rtype = mt.getReturnType();
					Type[] pts = mt.getGenericParameterTypes();
					if((rtype.equals(Void.class) || rtype.equals(Void.TYPE)) && pts.length==1){
						Type pt = pts[0];
						String ptn;
						if(pt instanceof Class){
							ptn = ((Class<?>)pt).getName();
						}else if(pt instanceof ParameterizedType){
							// The generic name is rebuilt, e.g.
							// "java.util.List<java.lang.String>", so getSubType can pull out the
							// element type.
							ParameterizedType pt2 = (ParameterizedType)pt;
							StringBuffer sb = new StringBuffer();
							sb.append("<");
							boolean first=true;
							for(Type t3: pt2.getActualTypeArguments()){
								if(first) first=false;
								else sb.append(", ");
								sb.append(_getTypeName(t3));
							}
							sb.append(">");
							ptn = _getTypeName(pt2.getRawType()) + sb.toString();
						}else{
							ptn = pt.toString();
						}
						
						String tmptype = getSubType(ptn);
						// The JSON key is the setter name without "set" and with its first letter
						// raised by 32, e.g. setUserName gives userName; this holds only for an
						// ASCII capital.
						String objKey = new StringBuffer().append((char)(name.charAt(3)+32)).append(name.substring(4)).toString();
						// Keys missing from the JSON leave the property at whatever the
						// constructor set.
						if(jobj.has(objKey)){
							Object jval = jobj.get(objKey);
							String pttype = ptn.toLowerCase();
							// A map property requires a JSON object and a list property a JSON
							// array, or the get call throws.
							if(pttype.contains("map")){
								Map hmp = new HashMap();
								initMap(hmp, jobj.getJSONObject(objKey), tmptype);
								mt.invoke(obj, hmp);
							}else if(pttype.contains("hashtable")){
								Map hmp = new Hashtable();
								initMap(hmp, jobj.getJSONObject(objKey), tmptype);
								mt.invoke(obj, hmp);
							}else if(pttype.contains("list")){
								List lst = new ArrayList();
								initList(lst, jobj.getJSONArray(objKey), tmptype);
								mt.invoke(obj, lst);
							}else if(pttype.contains("vector")){
								List lst = new Vector();
								initList(lst, jobj.getJSONArray(objKey), tmptype);
								mt.invoke(obj, lst);
							}else{
								Object jval2 = jsonValToObj(jval, ptn);
								// A null result, as from a JSON null, skips the setter call.
								if(jval2!=null) mt.invoke(obj, jval2);
							}
						}
					}
				}
			}
			return obj;
		}else{
			throw new IllegalArgumentException("!!!Unsupported object type: " + type);
		}
	}
	
	/** 初始化列表项
	 * @param list 列表 
	 * @param jarr json数组
	 * @param type 数据类型
	 */
	void initList(List list, JSONArray jarr, String type) throws Exception{
		// Each array element is converted with the same element type, in array order.
		for( int i=0; i<jarr.length(); i++){
			list.add(jsonValToObj(jarr.get(i), type));
		}
	}

	/** 初始化map项
	 * @param map
	 * @param jobj
	 * @param type
	 * @throws Exception
	 */
	void initMap(Map map, JSONObject jobj, String type) throws Exception{
		Iterator keys = jobj.keys();
		while(keys.hasNext()){
			Object key = keys.next();
			String strKey = key.toString();
			// Keys stay strings; only the values are converted, using the map's value type.
			map.put(strKey, jsonValToObj(jobj.get(strKey), type));
		}
	}
	
	/** 获取有List,Map,Vector等类型中的具体类型
	 * @param type
	 * @return e.g.: null or a very specific type (not including unknown sub type).
	 * e.g.:
	 * String type = "java.util.List<java.lang.String>";  // "java.util.Map<java.lang.String, java.lang.Integer>"
	 * getSubType(type); // "java.lang.String" // "java.lang.Integer"
	 */
	String getSubType(String type) {
		int p1 = type.indexOf("<");
		if(p1!=-1){
			int p2 = type.indexOf(">", p1+1);
			if(p2!=-1){
				String tmptype = type.substring(p1+1, p2);
				if (!tmptype.contains(",")){
					return tmptype;
				}else{
					return tmptype.substring(tmptype.lastIndexOf(",")+1).trim();
				}
			}
		}
		return null;
	}
}
