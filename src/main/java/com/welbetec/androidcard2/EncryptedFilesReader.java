package com.welbetec.androidcard2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files and XOR-decodes asset streams with a fixed repeating key; decoding the same
 * bytes twice restores the input.
 */
public class EncryptedFilesReader {

	private static String key = "Hope This is working well";
	private static char[] keychars = key.toCharArray();
	private static int keyLength = keychars.length;
	
	/**
	 * Returns null when the file is missing, and an empty string when reading fails with an
	 * IOException.
	 */
	public static String readFile(String fileName) {
		StringBuilder  content = null;
        try {
        	//If the file does not exist,
        	//there is not need to check anything else - simply return null.
        	if (!new File(fileName).exists()){
        		return null;
        	}
        	
            content = new StringBuilder ();
            BufferedReader input =  new BufferedReader(new FileReader(fileName));
            try {
                String line = null; //not declared within while loop
                /*
                 * readLine is a bit quirky :
                 * it returns the content of a line MINUS the newline.
                 * it returns null only for the END of the stream.
                 * it returns an empty String if two newlines appear in a row.
                 */
                while (( line = input.readLine()) != null){
                    content.append(line);
                    // Every line, including the last, gets a separator appended, so the result
                    // always ends with one unless the file is empty.
                    content.append(System.getProperty("line.separator"));
                }
            } finally {
                input.close();
            }
        } catch (IOException ex){
            ex.printStackTrace();
        }
        return content.toString();
      }
	

	
	/**
	 * Utility method we use to read a XOR-encoded file and return it as a string
	 * @param rawInputStream The stream we use to read the encrypted file
	 * @return A string representing the output
	 * @throws IOException In case we get an exception while using the stream
	 */
	public static String readEncryptedFile(InputStream rawInputStream) throws IOException{
		StringBuilder res = new StringBuilder();
		int currPosition = 0;
		int curr;
		// Each byte (0 to 255) becomes one char, so multi-byte UTF-8 text is not decoded as such.
		while ((curr = rawInputStream.read()) > -1){
			res.append(encrypt(curr, currPosition++));
		}
		return res.toString();
	}
	
	private static char encrypt(int inputChar, int position){
		// The key repeats: with a 25-char key, byte 25 uses key char 0 again.
		int currKeyChar = keychars[position % keyLength];
		return (char)(currKeyChar ^ inputChar);
	}


}
