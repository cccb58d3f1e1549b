/*
 * Runtime-retained annotation on a type, inherited by subclasses, that carries the payment
 * library's settings. These are server URLs and API, scheme, push sender id, build and store
 * types, signing data, billing product list and keys, and the RSA public key's raw resource id.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 * 결제 라이브러리를 운영하기 위한 설정들
 * http_url
 * http_dev_url
 * http_api
 * scheme
 * gcm_sender_id
 * sign_data
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
@Documented
public @interface PaymentConfig {
	/**
	 * HTTP 통신을 위한 URL 주소
	 */
	String http_url();
	/**
	 * These have no default, so every annotated type must supply them.
	 */
	String http_dev_url();
	String http_api();
	String scheme();
	String gcm_sender_id();
	/**
	 * 빌드 타입
	 */
	String build_type();
	String sign_data();
	/**
	 * 스토어 타입
	 */
	String store_type();
	/**
	 * 구글 빌링 판매 상품 목록
	 */
	String[] google_sku_list() default {};
	/**
	 * 원스토어 app id
	 */
	String onestore_app_id() default "";
	/**
	 * RSA 공개키 raw 리소스
	 */
	int raw_rsa_pubkey();

	/**
	 * 구글 빌링 공개 key - 사용하지 않으면 디폴트는 ""
	 */
	String google_iab_public_key() default "";

	boolean use_http_client() default false;
}
