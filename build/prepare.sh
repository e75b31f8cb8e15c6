#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aar (their
# classes go to target/classes, androidx.test's to target/test-classes), makes R for the app and
# each library with Debian's aapt, tells Robolectric where the resources are, and makes the hosts
# file and the certificate that point the backend's host names at the stand-in on this machine.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  n=$(basename "$aar" .aar) d=$t/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  out=$t/classes
  [[ $n == androidx.test* ]] && out=$t/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -q -o "$j" -d "$out" -x 'META-INF/*' >/dev/null; done
  [[ $n == androidx.test* ]] && continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=myproject.com.oys
PROPS
https=(www.booking-portal.example www.services.example www.app-backend.example www.service-portal.example
  www.wallet-api.example www.service-app.example www.service-orders.example www.backend-host.example)
echo "127.0.0.1 localhost www.appbackend.example www.services-app.example ${https[*]}" \
  > "$t/hosts"
if [ ! -f "$t/truststore.p12" ]; then
  rm -f "$t/standin.p12"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend-standin \
    -ext "SAN=$(printf 'dns:%s,' "${https[@]}" | sed 's/,$//')" -keystore "$t/standin.p12" \
    -storetype PKCS12 -storepass standin -keypass standin
  keytool -exportcert -alias standin -keystore "$t/standin.p12" -storepass standin -file "$t/standin.cer"
  keytool -importcert -noprompt -alias standin -file "$t/standin.cer" -keystore "$t/truststore.p12" \
    -storetype PKCS12 -storepass standin
fi
