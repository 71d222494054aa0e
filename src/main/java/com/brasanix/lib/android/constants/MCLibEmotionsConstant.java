/*
 * Holds a fixed table that maps text emoticons to this library's drawable resource IDs. The table
 * is built once and shared by every caller. The first call to geEmotionConstant runs the private
 * constructor, which fills the static map. getAllEmotionsMap then hands back that same map, and
 * its iteration order follows the order of the put calls.
 */
package com.brasanix.lib.android.constants;

import com.brasanix.lib.android.R;

import java.util.LinkedHashMap;

public class MCLibEmotionsConstant {
	
	/**
	 * The single instance is created lazily and stays null until geEmotionConstant is first
	 * called.
	 */
	private static MCLibEmotionsConstant brasaNixResourceMap;
	
	private static LinkedHashMap<String,Integer> allHashMap = new LinkedHashMap<String,Integer>();
	
    /**
     * The constructor is private, so only geEmotionConstant creates the instance. Each put ties
     * one emoticon key to one drawable. If a key were repeated, the later drawable would replace
     * the earlier one but keep the earlier key's position in the order.
     */
    private MCLibEmotionsConstant() {
        
    	allHashMap.put("*^^*", R.drawable.mc_lib_emotions1);
    	allHashMap.put("~_~", R.drawable.mc_lib_emotions2);
    	allHashMap.put("^o^", R.drawable.mc_lib_emotions3);
    	allHashMap.put("=_=", R.drawable.mc_lib_emotions4);
    	allHashMap.put("^_^", R.drawable.mc_lib_emotions5);
    	allHashMap.put("\u923a\ue203\u7898\u669f", R.drawable.mc_lib_emotions6);
    	allHashMap.put("^O^~", R.drawable.mc_lib_emotions7);
    	allHashMap.put("\u85e1^\u85e0", R.drawable.mc_lib_emotions8);
    	allHashMap.put("+\u9515\ufffd", R.drawable.mc_lib_emotions9);
    	allHashMap.put("x_x", R.drawable.mc_lib_emotions10);
    	allHashMap.put("e_e", R.drawable.mc_lib_emotions11);
    	allHashMap.put("\u923a\u766c\u923a\ufffd", R.drawable.mc_lib_emotions12);
    	allHashMap.put(".Q.", R.drawable.mc_lib_emotions13);
    	allHashMap.put("\u922f\u6a81\u922f\ufffd", R.drawable.mc_lib_emotions14);
    	allHashMap.put("\u923a\ue224\u7baf\u923a\ufffd", R.drawable.mc_lib_emotions15);
    	allHashMap.put("$_$", R.drawable.mc_lib_emotions16);
    	allHashMap.put("\u923d\u54f6\u923d\ufffd", R.drawable.mc_lib_emotions17);
    	allHashMap.put("\u951d\u7018\u951d\ufffd", R.drawable.mc_lib_emotions18);
    	allHashMap.put("._.", R.drawable.mc_lib_emotions19);
    	allHashMap.put("^\u851a^", R.drawable.mc_lib_emotions20);
    	allHashMap.put("~.~", R.drawable.mc_lib_emotions21);
    	allHashMap.put("\u9286\u6287\u9286\ufffd", R.drawable.mc_lib_emotions22);
    	allHashMap.put("\u923a\ufffd\u923a\ufffd", R.drawable.mc_lib_emotions23);
    	allHashMap.put("\u951b\u5cd7\u951b\u5cd6", R.drawable.mc_lib_emotions24);
    	allHashMap.put("}_}", R.drawable.mc_lib_emotions25);
    	allHashMap.put(">^<", R.drawable.mc_lib_emotions26);
    	allHashMap.put("\u922e\u30e2\u68c1\u922e\ufffd", R.drawable.mc_lib_emotions27);
    	allHashMap.put("x_o", R.drawable.mc_lib_emotions28);
    	allHashMap.put("^\u923c\ufffd", R.drawable.mc_lib_emotions29);
    	allHashMap.put("-(-", R.drawable.mc_lib_emotions30);
    	allHashMap.put("-|-", R.drawable.mc_lib_emotions31);
    	allHashMap.put("--#", R.drawable.mc_lib_emotions32);
    	allHashMap.put("\u923a\u766a\u923a\ufffd", R.drawable.mc_lib_emotions33);
    	allHashMap.put("\u951b\u5cd7\u951b\u5cdb", R.drawable.mc_lib_emotions34);
    	allHashMap.put("\u922f\u6a95\u922f\ufffd", R.drawable.mc_lib_emotions35);
    	allHashMap.put("T_T", R.drawable.mc_lib_emotions36);
    	allHashMap.put("\u85dd^\u85dd", R.drawable.mc_lib_emotions37);
    	allHashMap.put("O_o", R.drawable.mc_lib_emotions38);
    	allHashMap.put("\u922d\u7312\u922d\ufffd", R.drawable.mc_lib_emotions39);
    	allHashMap.put("\u87fa_\u87fa", R.drawable.mc_lib_emotions40);
    	allHashMap.put("+o+", R.drawable.mc_lib_emotions41);
    	allHashMap.put("^O^y", R.drawable.mc_lib_emotions42);
    	allHashMap.put("\u951b\u5cc5\u951b\ufffd", R.drawable.mc_lib_emotions43);
    	allHashMap.put("p_p", R.drawable.mc_lib_emotions44);
    	allHashMap.put("o_O?", R.drawable.mc_lib_emotions45);
    	allHashMap.put("Q_Q", R.drawable.mc_lib_emotions46);
    	allHashMap.put("\u922b\u6287\u922b\ufffd", R.drawable.mc_lib_emotions47);
    	allHashMap.put("@o@", R.drawable.mc_lib_emotions48);
    	
    }

    /**
     * Builds the instance only while the field is null. The table is therefore filled on the first
     * call, and later calls return the same object without putting entries again.
     */
    public static MCLibEmotionsConstant geEmotionConstant() {
        if (brasaNixResourceMap == null) {
        	brasaNixResourceMap = new MCLibEmotionsConstant();
        }
        return brasaNixResourceMap;
    }
    
    /**
     * Returns the shared map itself rather than a copy, so any change a caller makes is seen by
     * every other caller.
     */
    public LinkedHashMap<String,Integer> getAllEmotionsMap(){
    	return allHashMap;
    }

}
