/*
 * Static helpers that add or strip a single ';' at each end of the ACL id strings, so stored
 * readers, editors and administrators lists carry a separator at both ends.
 */
package com.dravotro.security.service;

import com.dravotro.security.acls.AclFieldsObject;

public class AclTools {

    private static String Acl_Start_End_Str = ";";

    /**
     * Wraps the three ACL fields in place; a null object is ignored.
     */
    public static void addStartAndEndToken(AclFieldsObject po) {
        if (po == null) {
            return;
        }

        po.setReaders(addStartAndEndToken(po.getReaders()));
        po.setAdministrators(addStartAndEndToken(po.getAdministrators()));
        po.setEditors(addStartAndEndToken(po.getEditors()));
    }

    /**
     * Example: 'ROLE_a;USERID_b' becomes ';ROLE_a;USERID_b;', while already-wrapped values and
     * null pass through unchanged.
     */
    public static String addStartAndEndToken(String str) {
        if (str != null) {

            if (str.startsWith(Acl_Start_End_Str) == false) {
                str = Acl_Start_End_Str + str;
            }

            if (str.endsWith(Acl_Start_End_Str) == false) {
                str = str + Acl_Start_End_Str;
            }
        }

        return str;
    }

    /**
     * Strips only one ';' per end, so ';;a;;' becomes ';a;'.
     */
    public static String removeStartAndEndToken(String str) {
        if (str != null) {

            if (str.startsWith(Acl_Start_End_Str)) {
                str = str.substring(1);
            }

            if (str.endsWith(Acl_Start_End_Str)) {
                str = str.substring(0, str.length() - 1);
            }
        }

        return str;
    }
}
