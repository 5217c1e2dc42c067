/*
 * Marker annotation for type uses and type parameters that is dropped after compilation. It
 * carries QualifierDefault with an empty value, QualifierNickname and QualifierMarker.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.QualifierDefault;
import qualifiers.QualifierMarker;
import qualifiers.QualifierNickname;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@QualifierDefault({})
@QualifierNickname
@QualifierMarker
public @interface TypeUseAnnotation {}
