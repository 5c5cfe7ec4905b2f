#!/usr/bin/env bash
# The Android build steps Maven has no plugin for: unpacks the AAR libraries onto the class path,
# turns the .aidl files into Java, makes R and target/resources.ap_ with Debian's aapt, and makes
# the console stand-in's certificate and host names (see stubs/console).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
gen=$t/generated-sources/android
mkdir -p $t/aar $t/classes $t/test-classes $gen $t/console

unpack() { # $1 = folder of .aar files, $2 = class folder
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    rm -rf "$t/aar/$n"; unzip -qo "$f" -d "$t/aar/$n"
    for j in "$t/aar/$n"/classes.jar "$t/aar/$n"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
}
unpack $t/aar-files/main $t/classes
unpack $t/aar-files/test $t/test-classes
rm -f $t/classes/META-INF/MANIFEST.MF $t/test-classes/META-INF/MANIFEST.MF

fw=/usr/share/android-framework-res/framework-res.apk
for a in $(find src/main/aidl stubs -name '*.aidl' 2>/dev/null); do
  root=src/main/aidl; case $a in stubs/*) root=$(echo "$a" | cut -d/ -f1-2);; esac
  aidl -I"$root" -o"$gen" "$a"
done

res=(-S src/main/res) pkgs=()
for d in $t/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I $fw \
  -J $gen -F $t/resources.ap_ ${extra:+--extra-packages $extra}

c=$t/console
if [ ! -f $c/console.jks ]; then
  keytool -genkeypair -alias console -keyalg RSA -keysize 2048 -validity 3650 -dname CN=console.example \
    -ext SAN=dns:console.example,dns:mdm.example,ip:127.0.0.1 -keystore $c/console.jks \
    -storepass changeit -keypass changeit -storetype JKS >/dev/null 2>&1
fi
printf '127.0.0.1 console.example\n127.0.0.1 mdm.example\n127.0.0.1 localhost\n' > $c/hosts
