/*
 * Keeps one process-wide instance that maps each API's method enum class to a request repository
 * built around that API. It turns an enum constant plus URL parameters into a Request. The static
 * buildRequest entry points fetch the singleton, look up the repository by enum class and delegate
 * to it; build failures are logged and come back as a null Request. Root URLs can be changed per
 * API through setServiceApiRootUrl, which reaches the repository's ServiceApi.
 */
package com.renterio.telnames.http.experimental.core;

import com.renterio.telnames.http.experimental.api.PurchaseApi;
import com.renterio.telnames.http.experimental.api.TelnamesApi;
import com.renterio.telnames.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Main event point in rest communication.
 */
public class RestController {

	/**
	 * Created lazily by getInstance, which is synchronized so that concurrent first calls cannot
	 * build two instances.
	 */
	private static RestController mInstance = null;

	private final Map<Class<?>, RequestRepository<?>> mRepositoryMap;

	private RestController() {
		mRepositoryMap = new HashMap<Class<?>, RequestRepository<?>>();

		initRepositories();
	}

	public static synchronized RestController getInstance() {

		if (mInstance == null) {
			mInstance = new RestController();
		}

		return mInstance;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(
				"Cloning not supported for singleton");
	}

	/**
	 * Calling this again replaces both entries with repositories around new API objects. A root
	 * URL set earlier through setServiceApiRootUrl stays only on the replaced API objects.
	 */
	public void initRepositories() {

		DefaultRequestRepository<TelnamesApi.Method> telnamesRepository = new DefaultRequestRepository<TelnamesApi.Method>(
				new TelnamesApi(), TelnamesApi.Method.class);
		mRepositoryMap.put(TelnamesApi.Method.class, telnamesRepository);
		
		DefaultRequestRepository<PurchaseApi.Method> purhaseRepository = new DefaultRequestRepository<PurchaseApi.Method>(
				new PurchaseApi(), PurchaseApi.Method.class);
		mRepositoryMap.put(PurchaseApi.Method.class, purhaseRepository);
		
	}

	/**
	 * An unknown key, or a repository without a ServiceApi, makes this call do nothing, with no
	 * error.
	 */
	public void setServiceApiRootUrl(String rootUrl, Class<?> apiClassKey) {
		
		DefaultRequestRepository<?> repo = (DefaultRequestRepository<?>) mRepositoryMap.get(apiClassKey);
		
		if (repo != null) {
			ServiceApi<?> api = repo.getServiceApi();
			if (api != null) {
				api.setRootUrl(rootUrl);
			}
		}
	}
	
	/**
	 * Dispatches on the identity of the class key. specKey must be a constant of that same enum,
	 * or the cast throws ClassCastException. Any other key throws RuntimeException.
	 */
	public static <E extends Enum<E>> Request buildRequest(Class<?> apiClassKey, E specKey, String... urlParams) {
		
		Request request = null;
		
		if (apiClassKey == TelnamesApi.Method.class) {
			request = buildRequest((TelnamesApi.Method)specKey, urlParams);
		} else if (apiClassKey == PurchaseApi.Method.class) {
			request = buildRequest((PurchaseApi.Method)specKey, urlParams);
		} else {
			throw new RuntimeException("calling non existant method");
		}
		
		return request;
	}

	public static Request buildRequest(TelnamesApi.Method specKey, String... urlParams) {
		
		RestController controller = RestController.getInstance();
		DefaultRequestRepository<TelnamesApi.Method> repo = controller.getRequestRepository(TelnamesApi.Method.class);
		Request request = controller.buildRequest(repo, specKey, urlParams);

		return request;
	}
	
	public static Request buildRequest(PurchaseApi.Method specKey, String... urlParams) {
		
		RestController controller = RestController.getInstance();
		DefaultRequestRepository<PurchaseApi.Method> repo = controller.getRequestRepository(PurchaseApi.Method.class);
		Request request = controller.buildRequest(repo, specKey, urlParams);

		return request;
	}

	/**
	 * Catches RestException from the repository, logs it and returns null. This means every public
	 * buildRequest can return null, and callers must check for it.
	 */
	private <E extends Enum<E>> Request buildRequest(
			DefaultRequestRepository<E> repository, E specKey,
			String... urlParams) {

		Request request = null;
		try {
			request = repository.buildRequest(specKey, urlParams);
		} catch (RestException ex) {
			AppLog.exception(RestController.class.getSimpleName(), ex,
					"request building has failed");
		}

		return request;
	}

	/**
	 * The result type D is inferred from the assignment target and cast without a check, so a
	 * mismatched target type fails only later, where the value is used. A key not registered in
	 * initRepositories throws RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public <D extends DefaultRequestRepository<?>, F extends Enum<F>>D getRequestRepository(
			Class<F> apiClassKey) {

		if (!mRepositoryMap.containsKey(apiClassKey)) {
			throw new RuntimeException("repository not found");
		}

		return (D) getRequestRepositoryHelper(apiClassKey);
	}

	private <T extends Enum<T>> DefaultRequestRepository<T> getRequestRepositoryHelper(
			Class<T> apiClassKey) {
		@SuppressWarnings("unchecked")
		DefaultRequestRepository<T> lRepo =
				(DefaultRequestRepository<T>) mRepositoryMap.get(apiClassKey);
		
		return lRepo;
	}
}
