package com.fs.ps.app.application.services.request.user;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AuthRequest {

    public enum LoginType { FS, MS }

    private String email;
    /** The password, or for MS the Microsoft ID token. */
    private String password;
    private LoginType type;
}
