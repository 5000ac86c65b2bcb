package co.beldelio.android.app;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * A {@link javax.inject.Qualifier} annotation that can be applied at an injection point to ask for
 * the application-wide instance of a dependency, such as the application {@code Context}.
 *
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForApplication {
}
