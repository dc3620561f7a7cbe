package com.brasanix.base.activity.constant;

import java.util.ArrayList;

/**
 * Common mail domains, offered to complete what the user types in an e-mail field.
 */
public class EmailResourceConstant {

    private static final String[] DOMAINS = { "qq.com", "163.com", "126.com", "sina.com", "gmail.com",
            "hotmail.com", "yahoo.com", "outlook.com" };

    private static EmailResourceConstant resourceConstant = new EmailResourceConstant();

    public static EmailResourceConstant getResourceConstant() {
        return resourceConstant;
    }

    /** The typed name with each domain that starts with what is typed after "@". */
    public ArrayList<String> convertEmail(String typed) {
        ArrayList<String> emails = new ArrayList<String>();
        int at = typed.indexOf('@');
        String name = at < 0 ? typed : typed.substring(0, at);
        String domain = at < 0 ? "" : typed.substring(at + 1);
        for (String d : DOMAINS) {
            if (d.startsWith(domain)) {
                emails.add(name + "@" + d);
            }
        }
        return emails;
    }
}
