/*
 * Implements a reversible character-shift cipher with a small key: rand_num picks a key from 1 to
 * 9, encode shifts characters by it, decode undoes the shift, and generatorkey and
 * reversegeneratorkey translate between key and a two-character token through the same fixed
 * table.
 */
package com.garvolia.bloodgroup.comman;

public class CryptoClass {
	
	
	//Generate a rand number
	public int rand_num()
	{
		// The random value truncates to 0-9 and 0 is bumped to 1, so 1 comes up twice as often as
		// each of 2-9.
		int num = (int) (Math.random() * 10);
		if(num == 0)
		num = 1;
		return num;
	}
	
	//Encoding the string
	public String encode(String str, int key)
	{
		String encode="";
		try
		{
		for(int i=0; i < str.length(); i++)
		{
			int c = str.codePointAt(i);
			// Even positions move down and odd positions move up, e.g. "AB" with key 2 gives "?D";
			// on failure the exception text is returned instead.
			if(i%2 == 0)
			{
				c = c- key;
			}
			else
			{
				c= c + key;
			}
			encode = encode + (char)c;
			
		}
		return encode;
		}
		catch(Exception e)
		{
			return e.toString();
		}
		
	}
	public String decode(String str, int key)
	{
		String decoded="";
		// Line breaks are stripped before the shifts are reversed.
		str = str.replaceAll("[\\r\\n]","");
		try
		{
		
		for(int i=0; i < str.length(); i++)
		{
			
			
			int c = str.codePointAt(i);
			if(i%2 == 0)
			{
				c= c + key ;
			}
			else
			{
				c = c - key;
			}
			decoded = decoded + (char)c;
			
		}
		return decoded;
		}
		catch(Exception e)
		{
			return e.toString();
		}
	}
	public int reversegeneratorkey(String str)
	{
		if(str.equals("1p"))
		{
			return 1;
		}
		if(str.equals("19"))
		{
			return 2;
		}
		if(str.equals("s8"))
		{
			return 3;
		}
		if(str.equals("6k"))
		{
			return 4;
		}
		if(str.equals("9v"))
		{
			return 5;
		}
		if(str.equals("g3"))
		{
			return 6;
		}
		if(str.equals("f1"))
		{
			return 7;
		}
		if(str.equals("d5"))
		{
			return 8;
		}
		if(str.equals("83"))
		{
			return 9;
		}
		// Unknown tokens give 0, a key that has no token in generatorkey.
		return 0;
	}
	
	//Generate a key for n passed
	public String generatorkey(int n)
	{
		String start="";
		if(n==1)
		{
			start = "1p";
		}
		else if(n== 2)
		{
			start = "19";
		}
		else if(n==3)
		{
			start = "s8";
		}
		else if(n == 4)
		{
			start = "6k";
		}
		else if(n==5)
		{
			start = "9v";
		}
		else if(n==6)
		{
			start = "g3";
		}
		else if(n==7)
		{
			start = "f1";
		}
		else if(n==8)
		{
			start = "d5";
		}
		else if(n== 9)
		{
			start = "83";
		}
		
		return start;
	}

}
