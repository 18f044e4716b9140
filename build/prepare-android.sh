#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, links the resources with Debian's aapt
# (generating R for the app and each library package) and stages the sources that are not on the pom's exclusion list.
# Arguments: project dir, build dir, exclusion list (one path under src/main/java or stubs per line).
set -euo pipefail
base="$1"; out="$2"; excludes="$3"
aars="$out/aars"; work="$out/aar"; classes="$out/classes"; gen="$out/generated-sources/r"
mkdir -p "$work" "$classes" "$gen"
pkgs=""
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$work/$name"
  if [ ! -e "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true
      # Kotlin finds a library's extension functions through its module file
      [ -e "$jar" ] && unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$classes" 2>/dev/null || true
    done
    # utilcodex's values style its own screens on AppCompat, which the app does not use: only its file-provider paths are linked
    case "$name" in utilcodex-*) find "$dir/res" -mindepth 1 -maxdepth 1 ! -name xml -exec rm -rf {} + ;; esac
    if [ -d "$dir/res" ]; then
      # this aapt refuses <id name="x"/>; AAR values files use it
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
# R packages the code imports besides the app's own (checked-in R classes are not generated)
pkgs="$pkgs:cn.albevex.jssdk:com.alibaba.sdk.android.feedback:com.sina.weibo.sdk"
res_args=(-S "$base/src/main/res")
for d in "$work"/*/res; do [ -d "$d" ] && [ -n "$(ls -A "$d")" ] && res_args+=(-S "$d"); done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk -F "$out/app.ap_"
cp "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
# stage the sources minus the exclusion list
staged="$out/staged-src"; rm -rf "$staged"; mkdir -p "$staged"
cp -r "$base/src/main/java/." "$staged/"
[ -d "$base/stubs" ] && cp -r "$base/stubs/." "$staged/"
printf '%s\n' "$excludes" | sed 's/^[[:space:]]*//; s/[[:space:]]*$//' | { grep -v '^$' || true; } | while read -r f; do rm -f "$staged/$f"; done
