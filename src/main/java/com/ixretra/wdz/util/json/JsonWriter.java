/*
 * Serializes an object to JSON text by recursion in toJson. Strings, characters and enum names
 * become escaped quoted strings, and other java.lang values are written by toString. Maps become
 * objects and Collections become arrays. Any other object becomes an object built from its public
 * no-argument getters, leaving out null values. mapObjToJsonStr writes the key:value pairs for
 * real Maps and for this getter map alike.
 */
package com.ixretra.wdz.util.json;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JsonWriter {

	public String toJson(Object obj) throws Exception
	{
		String strjson = "";
		if (obj == null){
			strjson = "null";
		}else{
			String cls = obj.getClass().getName();
			if (obj instanceof String || obj instanceof Character){
				// Backslashes and double quotes are escaped, e.g. a"b is written as "a\"b", and
				// control characters become six-character unicode escapes, e.g. a tab is u0009
				// after a backslash.
				strjson = String.format("\"%s\"", obj.toString().replace("\\", "\\\\").replace("\"", "\\\""));
				for (char c = 0; c < 0x20; c++) strjson = strjson.replace(String.valueOf(c), String.format("\\u%04x", (int) c));
				return strjson;
			}else if ((obj instanceof Double || obj instanceof Float) && (Double.isNaN(((Number) obj).doubleValue()) || Double.isInfinite(((Number) obj).doubleValue()))){
				// JSON has no NaN or infinity; they are written as null.
				strjson = "null";
				return strjson;
			}else if (obj instanceof Enum){
				return toJson(((Enum) obj).name());
			}else if (cls.startsWith("java.lang.")){
				// Numbers and booleans are written bare, e.g. Integer 5 gives 5 and Boolean.TRUE
				// gives true.
				strjson = String.format("%s", obj.toString());
				return strjson;
			}else if (obj instanceof Map){
				return String.format("{%s}", mapObjToJsonStr((Map) obj));
			}else if (obj instanceof Collection){
				StringBuffer items = new StringBuffer();
				// A comma goes before every item except when the buffer is still empty.
				for (Object it : (Collection) obj) items.append(items.length() == 0 ? "" : ",").append(toJson(it));
				return String.format("[%s]", items);
			}
			Class lclass = obj.getClass();
			// A HashMap is used, so properties come out in hash order, not declaration order.
			Map<String, Object> mmap = new HashMap<String, Object>();
			Method[] mtlist = lclass.getMethods();
			for (Method method : mtlist)
			{
				String methodName = method.getName();
				
				// getClass is public final, so this exact-PUBLIC check leaves it out along with
				// any other final or static getter.
				if (methodName.matches("(get|is)[A-Z].*") && method.getModifiers()==Modifier.PUBLIC){
					Class<?>[] parameters = method.getParameterTypes();
					if (parameters == null || parameters.length == 0){
						int off=(methodName.startsWith("get")?3:2);
						// The prefix is dropped and the next letter raised by 32, e.g. getUserName
						// gives userName and isActive gives active.
						String propertyName = new StringBuffer().append((char)(methodName.charAt(off)+32)).append(methodName.substring(off+1)).toString();
						Object value = method.invoke(obj);
						// Null getter results are left out rather than written as null.
						if (value != null)
						{
							mmap.put(propertyName, value);
						}
					}
				}
			}
			strjson = String.format("{%s}", mapObjToJsonStr(mmap));
			return strjson;
		}
		return strjson;
	}
	
	String mapObjToJsonStr(Map<String, Object> mm) throws Exception
	{
		StringBuffer strjson = new StringBuffer();
		Object[] mmobj = mm.keySet().toArray();
		boolean first=true;
		for (Object mobj : mmobj)
		{
			// Keys go through toString and then toJson, so they are always quoted and escaped.
			String key = toJson(mobj.toString());
			Object value = mm.get(mobj);
			
			if(first) first=false;
			else strjson.append(",");
			
			if(value instanceof Map){
				// Map keys are written with toString and escaped like strings; nested Maps recurse.
				strjson.append(String.format("%s:{%s}", key, mapObjToJsonStr((Map)value)));
			}else if(value instanceof List){
				strjson.append(String.format("%s:[", key));
				boolean first2=true;
				for(Object it :(List)value){
					if(first2) first2=false;
					else strjson.append(",");
					strjson.append(toJson(it));
				}
				strjson.append("]");
			}else if(value instanceof Set){
				strjson.append(String.format("%s:[", key));
				boolean first2=true;
				for(Object it :(Set)value){
					if(first2) first2=false;
					else strjson.append(",");
					strjson.append(toJson(it));
				}
				strjson.append("]");
			}else{
				strjson.append(String.format("%s:%s", key, toJson(value)));
			}
		}
		return strjson.toString();
	}
}
