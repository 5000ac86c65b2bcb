/*
 * Supplies the SDK's API request objects through Dagger, each built from the application-qualified
 * Context plus, for some, LociSDK or LociUserCache. No method is marked @Singleton, so every
 * injection gets a new request.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;

import co.beldelio.android.app.ForApplication;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUserCache;

import dagger.Module;
import dagger.Provides;

/**
 * LociSDK, LociUserCache and the application Context are bound in other modules, hence complete =
 * false. library = true keeps providers nobody injects from being flagged.
 */
@Module(
	complete = false,
	library = true
)
public class APIModule {

	@Provides
	LoginRequest provideLoginRequest(@ForApplication Context context, LociSDK sdk) {
		return new LoginRequest(context, sdk);
	}

	@Provides
	ConnectFacebookAccountRequest provideConnectFacebookAccountRequest(@ForApplication Context context, LociSDK sdk) {
		return new ConnectFacebookAccountRequest(context, sdk);
	}

	@Provides
	SignUpRequest provideSignUpRequest(@ForApplication Context context, LociSDK sdk) {
		return new SignUpRequest(context, sdk);
	}

	@Provides
	UserRequest provideUserRequest(@ForApplication Context context, LociUserCache userCache) {
		return new UserRequest(context, userCache);
	}

	@Provides
	PhoneRequest providePhoneRequest(@ForApplication Context context) {
		return new PhoneRequest(context);
	}

}
