package com.robotium.recorder.executor.naming;

public class Reflect {

	private Object object;

	public Reflect(Object object) {

		if(!TimeTracker.bypass){
			try{ 
				if(object==null)
					throw new IllegalArgumentException(message);
			} catch (IllegalArgumentException e){
				throw(e);
			}
			this.object = object;
		}


	}

	public FieldAccessor field(String fieldName) {
		return new FieldAccessor(this, this.object, fieldName);
	}

	private static final String message;

	static {
		message = decode("\u000c$\r?i:&\r|rx8\u0007?t=*\u0004ze,l\u0007q&1?Hqs4 ");
	}

	// XORs each character with a five-step repeating mask.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 88;
				break;
			case 1:
				mask = 76;
				break;
			case 2:
				mask = 104;
				break;
			case 3:
				mask = 31;
				break;
			default:
				mask = 6;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
