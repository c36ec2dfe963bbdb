package app.play;

import android.accounts.Account;
import android.view.View;

import androidx.collection.ArraySet;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.SignInOptions;

import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Class that contains client configuration settings. */
public final class ClientSettings {
  private final Account account;
  private final Set<Scope> scopes;
  private final Map<Api<?>, ApiOptions> apiOptions;
  private final String realClientPackageName;
  private final String realClientClassName;
  private final SignInOptions signInOptions;
  private final Set<Scope> allScopes;
  private Integer sessionId;

  /**
   * @param account             Account instance, or {@code null} if no account.
   * @param scopes              The bundle of {@link Scope}s needed by the application.
   * @param apiOptions          a map with the service-specific options provided by each API.
   */
  public ClientSettings(
          Account account,
          Set<Scope> scopes,
          Map<Api<?>, ApiOptions> apiOptions,
          int gravityForPopups,
          View viewForPopups,
          String realClientClassName,
          String realClientPackageName,
          SignInOptions signInOptions,
          boolean flag) {
    this.account = account;
    // Null scopes become an empty set; otherwise a read-only view, so later changes to the passed
    // set still show through.
    this.scopes = (scopes == null ? Collections.<Scope>emptySet() : Collections.unmodifiableSet(scopes));
    // The passed map is kept as is, not copied.
    this.apiOptions = (apiOptions == null ? Collections.emptyMap() : apiOptions);
    this.realClientClassName = realClientClassName;
    this.realClientPackageName = realClientPackageName;
    this.signInOptions = signInOptions;
    // The union of the base scopes and every API's scopes, worked out once here; later edits to an
    // ApiOptions.scopes do not reach it.
    Set<Scope> allScopes = new HashSet<Scope>(this.scopes);
    for (ApiOptions apiOptions2 : this.apiOptions.values()) {
      allScopes.addAll(apiOptions2.scopes);
    }
    this.allScopes = Collections.unmodifiableSet(allScopes);
  }

  /**
   * @return The account for the settings, or {@code null} if no account is set.
   */
  public final Account getAccount() {
    return account;
  }

  /**
   * @return The account name for the settings or {@code null} if no account is set.
   * @deprecated use {@link #getAccount} instead.
   */
  @Deprecated
  public final String getAccountName() {
    return account != null ? account.name : null;
  }

  /**
   * Returns a reference to the default account.
   * This will be the account that was added to {@link Builder#setAccount(Account)}.
   * If that account is {@code null}, then a reference to an account with name
   * "<<default account>>" and type "com.google" is returned.
   */
  public final Account getAccountOrDefault() {
    // A fresh placeholder account is made on each call when none was set.
    return account != null ? account : new Account("<<default account>>", "com.google");
  }

  /**
   * Returns all the {@link Scope}s that this application requested for the current API calls.
   */
  public final Set<Scope> getAllScopes() {
    return allScopes;
  }

  /** Returns the set of scopes that are used for the given {@link Api}. */
  public final Set<Scope> getScopesForApi(Api<?> api) {
    ApiOptions apiOptions = this.apiOptions.get(api);
    // No options or empty scopes for this API give the shared base set; otherwise a new set is
    // built per call.
    if (apiOptions == null || apiOptions.scopes.isEmpty()) {
      return scopes;
    }
    Set<Scope> result = new HashSet<Scope>(scopes);
    result.addAll(apiOptions.scopes);
    return result;
  }

  public final Integer getSessionId() {
    return sessionId;
  }

  public final void setSessionId(Integer sessionId) {
    this.sessionId = sessionId;
  }

  public final String getRealClientPackageName() {
    return realClientPackageName;
  }

  public final String getRealClientClassName() {
    return realClientClassName;
  }

  /** Returns the set of Scopes used by this instance. */
  public final Set<Scope> getScopes() {
    return scopes;
  }

  /** Returns the sign-in options. */
  public final SignInOptions getSignInOptions() {
    return signInOptions;
  }

  /** Builder for this immutable {@link ClientSettings} object. */
  public static final class Builder {
    private Account account;
    private ArraySet<Scope> scopes;
    private String realClientPackageName;
    private String realClientClassName;
    private View view;
    /**
     * Passed as gravityForPopups; no setter here, so it is always 0.
     */
    private int gravityForPopups = 0;
    private SignInOptions signInOptions = SignInOptions.zaa; // the library's default options (obfuscated name in 18.x)
    private Map<Api<?>, ApiOptions> apiOptions;
    private boolean flag;

    /** Add scopes. */
    public final Builder addScopes(Collection<Scope> scopeList) {
      // The set is made lazily; with no scopes added the builder passes null, which the
      // constructor turns into an empty set.
      if (scopes == null) {
        scopes = new ArraySet<Scope>();
      }
      scopes.addAll(scopeList);
      return this;
    }

    /** Set the account and return this. */
    public final Builder setAccount(Account account) {
      this.account = account;
      return this;
    }

    /** Set the real client package name. */
    public final Builder setRealClientPackageName(String realClientPackageName) {
      this.realClientPackageName = realClientPackageName;
      return this;
    }

    /** Build and return the ClientSettings object. */
    public final ClientSettings build() {
      return new ClientSettings(
              account,
              scopes,
              apiOptions,
              gravityForPopups,
              view,
              realClientClassName,
              realClientPackageName,
              signInOptions,
              flag);
    }

    public final Builder setRealClientClassName(String realClientClassName) {
      this.realClientClassName = realClientClassName;
      return this;
    }
  }

  /** Per-API options; holds the scopes requested for an API. */
  public static final class ApiOptions {
    public Set<Scope> scopes;
  }
}
