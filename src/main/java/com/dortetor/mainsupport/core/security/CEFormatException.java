/*
 * An IOException subtype that adds only a constructor passing a message to the superclass.
 */
package com.dortetor.mainsupport.core.security;

import java.io.IOException;

public class CEFormatException extends IOException {
    public CEFormatException(String msg) {
        super(msg);
    }
}
