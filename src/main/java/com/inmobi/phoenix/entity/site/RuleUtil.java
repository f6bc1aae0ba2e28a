package com.inmobi.phoenix.entity.site;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RuleUtil {

    final static Pattern domain = Pattern.compile("^www\\.(.*)|(.*)");

    public static String getDomain(final URI uri) {

        String rval = uri.getHost();
        Matcher matDomain = domain.matcher(uri.getHost());

        if (matDomain.find()) {

            rval = matDomain.group(1);

            if (null == rval) {
                rval = matDomain.group(2);
            }
        }

        return rval;
    }
}
