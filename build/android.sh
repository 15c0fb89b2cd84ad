#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes go to the compile output, which is on every class
# path), then compiles src/main/res with Debian's aapt, together with the AARs' resources:
# makes R.java for the app's package, for every R package that the code names (build/r-packages.txt)
# and for each AAR's own package, packs the resources into one apk for Robolectric and writes
# Robolectric's test_config.properties beside it.
# Usage: build/android.sh BUILD_DIR
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$(cd "$1" && pwd)
gen="$out/generated-sources/r"
mkdir -p "$out/aars" "$out/classes"
for d in "$out"/aars/*/; do
  [ -f "$out/aar-files/$(basename "$d").aar" ] || rm -rf "$d" "$out/aars-res/$(basename "$d")"
done
for f in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d" "$out/aars-res/$(basename "$d")" && mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$out/classes" -x 'META-INF/*'
      # Kotlin finds a library's top-level functions through its .kotlin_module file
      unzip -q -o "$j" 'META-INF/*.kotlin_module' -d "$out/classes" 2>/dev/null || true
    done
    # ARouter is written for the support library: its classes get AndroidX's names (build/jetify.py)
    case "$(basename "$d")" in com.alibaba.arouter-api-*)
      python3 "$base/build/jetify.py" "$out/classes" $(unzip -Z1 "$d/classes.jar" '*.class');;
    esac
  fi
done
rm -rf "$gen" && mkdir -p "$gen" "$out/generated-test-resources/com/android/tools"
res=(-S "$base/src/main/res")
pkgs=$(grep -v '^#' "$base/build/r-packages.txt" | tr '\n' ':')
for aar in "$out"/aars/*/; do
  # support library 28 (older version, part 15): classes only; its attrs clash with AndroidX's
  case "$(basename "$aar")" in com.android.support.*|android.arch.*) continue;; esac
  if [ -d "$aar/res" ]; then
    fixed="$out/aars-res/$(basename "$aar")"
    [ "$fixed" -nt "$base/build/aar_res.py" ] || python3 "$base/build/aar_res.py" "$aar/res" "$fixed"
    res+=(-S "$fixed")
  fi
  if [ -f "$aar/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs="$pkgs$p:"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$base/src/main/assets" -J "$gen" --extra-packages "${pkgs%:}" -F "$out/resources.ap_"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=cn.valsaro.valsaro
PROPS
