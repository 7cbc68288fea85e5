#!/bin/sh
# The app update that the campus stand-in serves as /files/wecampus.apk: the build's own resource APK
# (target/resources.ap_: this package's manifest and resources) signed with apksigner (APK Signature Scheme v2/v3:
# the platform refuses a JAR-only signature for targetSdkVersion >= 30). The key is made once per build dir with
# the JDK's keytool; its certificate (campus-release.cer, DER) is what the host's installed app is signed with.
# Needs Debian's apksigner.   Usage: update-apk.sh <build dir>
set -eu
T=$1
KS="$T/campus-release.p12"
[ -f "$KS" ] || keytool -genkeypair -keystore "$KS" -storetype PKCS12 -storepass campus -alias wecampus \
  -keyalg RSA -keysize 2048 -validity 10000 -dname CN=WeCampus >/dev/null 2>&1
keytool -exportcert -keystore "$KS" -storepass campus -alias wecampus -file "$T/campus-release.cer" >/dev/null
mkdir -p "$T/campus-files"
apksigner sign --ks "$KS" --ks-pass pass:campus --ks-key-alias wecampus --min-sdk-version 25 --v4-signing-enabled false \
  --out "$T/campus-files/wecampus.apk" "$T/resources.ap_"
