package com.dravotro.aspect.platform;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记保存ACL字段对象的方法：方法执行后由 DomainObjectAclAspect 把对象的 readers、editors、
 * administrators 写入ACL。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DomainObjectAclAnnotation {
}
