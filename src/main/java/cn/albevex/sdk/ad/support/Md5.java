/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters. Null or
 * empty input, or any failure while hashing, returns the input unchanged.
 */
package cn.albevex.sdk.ad.support;

import java.security.MessageDigest;

public final class Md5 {

    public static String md5( String s ){
        if ( s == null || s.equals( "" ) ){
            return s;
        }
        try{
            MessageDigest md = MessageDigest.getInstance("MD5");
            char d[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            byte[] btInput = s.getBytes("UTF8");
            md.update(btInput);
            byte[] digest = md.digest();
            StringBuffer buff = new StringBuffer();
            // Each byte splits into high and low nibbles, e.g. 0xAB is 171, so 171/16=10 gives 'a'
            // and 171%16=11 gives 'b'.
            for(int i = 0; i < digest.length; i++){
                buff.append(d[(digest[i]&0xFF)/16]).append(d[(digest[i]&0xFF)%16]);
            }
            return buff.toString();
        }catch (Exception ex){

        }
        return s;
    }
}
