/*
 * Wildcard matching where * spans any run of characters and ? matches exactly one. isLike picks
 * either the ?-only comparison or the recursive * matcher. A pattern with neither wildcard never
 * matches. The * matcher splits at the first *, checks the fixed prefix position by position, then
 * recurses on the remainders.
 */
package com.module.base.util;

/**
 * * *-->任意字符       ?-->单个字符 
 * 
 *
 */
public class StringFuzzyMatch {

	/**
	 * 验证是否匹配任意字符?与*
	 * @param str	源
	 * @param regex	标准
	 * @return	true--成功
	 * 			false--失败
	 */
	public static boolean isLike(String str,String regex) {   
	    // E.g. isLike("abc","a?c") is true, while isLike("abc","abc") is false because no wildcard
	    // is present.
	    if(regex.indexOf("?") != -1 && regex.indexOf("*") == -1)
	    	return matchInterrogation(str,regex);   
	    if(regex.indexOf("*") != -1)
	    	return matchAsterisk(str,regex);
	    return false; 
	}
	
	/**
	 * 匹配?符
	 * @param str	源
	 * @param regex	标准
	 * @return	true--成功
	 * 			false--失败
	 */
	private static boolean matchInterrogation(String str,String regex) {
		boolean result=false;
		if (str.length()==regex.length()) {
			int i=0;
			for (i = 0; i < regex.length(); i++) {
				if ((str.charAt(i) != regex.charAt(i)) &&(regex.charAt(i)!='?'))
					break;
			}
			if (i == regex.length()) result = true;
		}
		return result;
	}

	/**
	 * 匹配*符
	 * @param Str	源
	 * @param regex	标准
	 * @return	true--成功
	 * 			false--失败
	 */
	private static boolean matchAsterisk(String Str,String regex) {
		int Lstr=Str.length(),Lreg=regex.length();
		switch (regex.indexOf("*")){
			//没有找到
			case -1:	if (Lstr!=Lreg) return false; 
						//两个都是""
						if (Lstr==0)	return true; 
							else {
								int i=0;
								for (i = 0; i < regex.length(); i++) {
									if ((Str.charAt(i) != regex.charAt(i))&&(regex.charAt(i)!='?'))
										return false;
								}
								return true;
							}
					
					//在开头
			case 0:		//后面没有其他字符,返回真
						// A lone trailing * accepts whatever source remains, including an empty
						// one.
						if (Lreg==1) return true;
							else {
								boolean check=false;
								int i = 0;
								int p=0;
								for (; i < Lstr; i++) {
									
									//判断后面的一个字符是否与其中的一个相等或是*或?
									if ((Str.charAt(i) == regex.charAt(regex.indexOf("*")+1))||(regex.charAt(regex.indexOf("*")+1)=='*')||(regex.charAt(regex.indexOf("*")+1)=='?')){
										//记录位置
										p=i;
										check=true;
										// Retries from each source position where the character
										// after * could start; e.g. "xab" against "*ab" recurses
										// at index 1 with "ab" against "ab", which matches.
										if (matchAsterisk(Str.substring(p,Lstr),regex.substring(regex.indexOf("*")+1,Lreg))) return true;
									}
								}
								//如果找到,再用另外三个匹配
								if (check==true) {
									//如果字符刚好都用完,返回真
									if (p==Lstr) return true;
										else return false;
								}else return false;
							}
						//在其他位置
			default:	//在第n个字符找到了*,把str分成前后两个来做.
						int n=regex.indexOf("*");
						//源比*前的部分还短,不可能匹配
						if (Lstr < n) return false;
						int i = 0;
						for (; i < n; i++) {
							if ((Str.charAt(i) != regex.charAt(i))&&(regex.charAt(i)!='?'))
								return false;
						}
						// E.g. "abcd" against "ab*d": the prefix ab matches, then "cd" is matched
						// against "*d".
						return matchAsterisk(Str.substring(n,Lstr),regex.substring(n,Lreg));
		}
	}
}
