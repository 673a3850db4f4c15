/*
 * Domain type that extends DomainObject and adds no fields or behavior of its own.
 */
package com.dortetor.support.ssoauth.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class AuthInfo extends DomainObject {
}
